// Stand-in for the SlidingMenu library's listener that the program names `m` (the library is not
// served on Maven Central). Told when the menu has been opened.
package com.jeremyfeinstein.slidingmenu.lib;

public interface m {
	void a();
}
