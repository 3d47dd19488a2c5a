/*
 * Shows a scrollable text screen holding either the game's help text or a credits block, chosen
 * once at construction, plus a Back command that switches the display to a game screen. The form
 * listens to its own commands. The caller must assign midlet and returnScreen before Back is
 * pressed, because commandAction reads both fields and the constructor sets neither.
 */
package spider;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener {
  public GameScreen returnScreen;
  /**
   * Help text for the player, covering lives, stages and key bindings; it is appended as one
   * string item only when the constructor's translation flag is true.
   */
  final String docString = "\"Tarzan\" is a riddle action "+
                            "game. In the game, Player will act an Pongo named Amu. "+
                            "Amu need control that cane in his hand to get fruits, "+
                            "he should escalade some balks with cane. You should by "+
                            "right of strong will and acute action to pass those amazing "+
                            "stages. Let's strive for those delitious fruits!"+
                          "\nPress \"start\" to enter the game, Amu have 4 lives,"+
                          "one more life will add on while "+
                          "you gain the amount of 2000 scores "+
                          "each time. If you lose all lives, the game is over. "+
                          "Amu's cane need to attach any one balk, he will use "+
                          "the cane to round the attach point, at the same time "+
                          "he will get fruits those he touched. After Amu get all "+
                          "fruits in stated time, a red balk will appear, it will drive Amu"+
                          " to next stage after the cane attach it. But if the time is voer "+
                          "the game will over too. There are 10 stages in the game, as "+
                          "the stage is change the balk will change from static to moveable, "+
                          "and the feeling of the game will be changed in different stages. "+
                          "The game is easy to play and could be control by only navigation "+
                          "key. "+
                         "\n navigation key ok: "+
                         "\nSatrt game or select contint."+
                         "\n Left soft key: Menu in game"+
                         "\n navigation key (4 different direction):"+
                         "[up/down]sleect contint in menu,"+
                         "4 different direction key is use to launch cane to different directions."+
                         "\n num key:2/8/4/6 can use to direction key too."+
                         "Cane will be firmed on attach point while the key be pressed.";
  public Command backCommand = new Command("Back", Command.BACK, 2);
  public MYMIDlet midlet;

  /**
   * The translation flag picks exactly one block of text to append: true gives docString, and
   * false gives the credits block, whose leading spaces centre each line.
   */
  public InfoForm(String title, boolean translation) {
    super(title);
    if(translation)
      append(docString);
    else
      append("            Tarzan:\n"+
             "         Published by \n"+
             "           NorthPeak\n"+
             "         Developed by\n"+
             "           BlueMesa\n"+
             "   Copyright(c)2006, BlueMesa\n"+
             "     All rights reserved.");

    // Registering this form as its own listener is what routes backCommand to commandAction below.
    setCommandListener(this);
    addCommand(backCommand);
  }

  /**
   * Only backCommand is handled, and any other command is ignored. Display.getDisplay needs midlet
   * to be the running MIDlet, and returnScreen then becomes the current screen.
   */
  public void commandAction(Command c, Displayable s) {
    if(c == backCommand) {
     
      Display.getDisplay(midlet).setCurrent(returnScreen);
    }
  }
}
