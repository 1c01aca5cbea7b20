/*
 * Declares an empty class whose package-private constructor does nothing.
 */
package net.melsalia.cardroom;

public class GameSound {		
		GameSound() {	 			
		} 
	}
