// Stand-in for the FancyAlertDialog library: dialog animations (not drawn).
package com.shashank.sony.fancydialoglib;

public enum Animation { POP, SLIDE }
