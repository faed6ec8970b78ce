package com.velnetia.tools.gemxpresso;

/**
 * Defines an interface with constants uesed by Gemxpresso tools.
* <br>DEFAULT_BUTTON_WIDTH: default width of the buttons
* <br>DEFAULT_BUTTON_HEIGHT: default height of the buttons
 */
public interface GemxpressoConstants {

  int DEFAULT_BUTTON_WIDTH = 27;
  /**
   * Option buttons are wider but use DEFAULT_BUTTON_HEIGHT.
   */
  int OPTION_BUTTON_WIDTH = 60;
  int DEFAULT_BUTTON_HEIGHT = 27;

}
