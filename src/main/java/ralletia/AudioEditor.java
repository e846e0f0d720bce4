package ralletia;

/**
 * Starts the AudioEditor: creates the main ViewFrame and shows it.
 */
public class AudioEditor
{
   public static void main(String[] args)
   {
      new ViewFrame().setVisible(true);
   }
}
