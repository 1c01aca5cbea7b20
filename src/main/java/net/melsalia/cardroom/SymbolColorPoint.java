/*
 * Mutable holder of Color, Point and symbol fields, with no behavior of its own.
 */
package net.melsalia.cardroom;

final class SymbolColorPoint {
    public int Color;
    public int Point;
    public char symbol;
}
