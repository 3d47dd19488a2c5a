/*
 * Lets the player type a name of up to three characters, then saves score under that name and
 * returns to the game screen. The caller sets midlet, returnScreen and score first; both commands
 * reset score to zero.
 */
package spider;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class NameInputBox
    extends TextBox implements CommandListener {
  public GameScreen returnScreen;
  public Command backCommand = new Command("Back", Command.BACK, 1);
  public Command okCommand = new Command("Ok", Command.OK, 1);
  /**
   * Set while a command is being handled, so that a second command arriving in that time returns
   * at once.
   */
  public boolean busy = false;
  public MYMIDlet midlet;
  public long score;

  public NameInputBox(String playerName) {
    super("Enter Name", "", 3, TextField.ANY);

    setCommandListener(this);
    addCommand(backCommand);
    addCommand(okCommand);

    busy = false;
    this.setMaxSize(3);
    this.setString("");

  }

  public void commandAction(Command c, Displayable s) {
    if (busy == true) {
      return;
    }
    if (s != this) {
      return;
    }

    busy = true;
    try {
      if (c == backCommand) {
        // Back saves a single space as the name, because the text is replaced before getString is
        // read.
        setString(" ");
        returnScreen.gameStatus = 8;
        returnScreen.saveScore(this.score, this.getString());
        returnScreen.effects.stopAll();
        Display.getDisplay(midlet).setCurrent(returnScreen);
        returnScreen.menuState = 3;
        score = 0;

      }

      //////////ok command//////////////////
      if (c == okCommand) {
        // Ok saves whatever was typed, from empty up to three characters, and sets the same screen
        // state values as Back.
        returnScreen.gameStatus = 8;

        returnScreen.saveScore(this.score, this.getString());
        System.out.println("Scroe:" + this.score);
        returnScreen.effects.stopAll();
        Display.getDisplay(midlet).setCurrent(returnScreen);
        score = 0;

        returnScreen.menuState = 3;

      }

      busy = false;
    }
    catch (Exception ex) {
      System.out.println(ex.toString()+"In InputnameUI. On Command");
    }

  }
}
