/*
 * Empty class whose only constructor calls Object's; it holds no state or behavior.
 */
package net.melsalia.cardroom;

final class PlaceholderStub {
    
    PlaceholderStub() {
        super();
    }
    
}
