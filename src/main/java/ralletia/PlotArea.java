/*
 * Draws a growing list of shapes given in data coordinates, scaling the chosen x and y ranges (0
 * to 1 until set) to the component's size with y pointing up. addShape appends shapes, and each
 * repaint clears the area and redraws all of them in the data colour. The scale setters only store
 * ranges, which take effect on the next paint.
 */
package ralletia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.JComponent;

public class PlotArea extends JComponent
{
   Vector plotshape = new Vector(20,10);
   float xscale;
   float yscale;
   float xoffset;
   float yoffset;
   float xmin = 0;
   float xmax;
   float ymin = 0;
   float ymax;
   Color datacolor;

   public PlotArea()
   {
      xmax = 1;
      ymax = 1;
   }
   
   public void addShape(Shape sh)
   {
      plotshape.addElement(sh);
   }
   
   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      drawGraph(g);
   }
   
   public void drawGraph(Graphics g)
   {
      Graphics2D g2d = (Graphics2D)g;
      Dimension dim = getSize();
      //Clear bounds
      g2d.setColor(getBackground());
      g2d.fillRect(0, 0, dim.width, dim.height);
      
      g2d.setStroke(new BasicStroke(1));
      g2d.setColor(datacolor);
      
      //Scale
      xscale = (dim.width - 1) / (xmax - xmin);
      yscale = (dim.height - 1) / (ymax - ymin);
      xoffset = -xmin;  //Offsets are in data coordinates
      yoffset = -ymin;

      //Create Transformation: flip the y axis and map data coordinates onto the component; the
      //shapes are transformed, not the graphics, so the stroke stays one pixel wide
      AffineTransform tx1 = new AffineTransform();
      // The steps apply last to first: a point (x, y) goes to ((x - xmin) * xscale, height - 1 -
      // (y - ymin) * yscale), so ymin is the bottom row and ymax the top row.
      tx1.translate(0, dim.height - 1);
      tx1.scale(xscale, -yscale);
      tx1.translate(xoffset, yoffset);

      //Draw the sampled function
      for(int i=0;i<plotshape.size();i++)
         g2d.draw(tx1.createTransformedShape((Shape)plotshape.elementAt(i)));
   }
   
   public void setDataColor(Color c)
   {
      datacolor = c;
   }
   
   public void setHorizontalScale(float min, float max)
   {
      // Equal bounds are ignored, which keeps drawGraph from dividing by zero; reversed bounds are
      // swapped.
      if(max == min)
         return;
      if(max > min)
      {
         xmin = min;
         xmax = max;
      }
      else
      {
         xmin = max;
         xmax = min;
      }
   }
   
   public void setVerticalScale(float min, float max)
   {
      if(max == min)
         return;
      if(max > min)
      {
         ymin = min;
         ymax = max;
      }
      else
      {
         ymin = max;
         ymax = min;
      }
   }
}
