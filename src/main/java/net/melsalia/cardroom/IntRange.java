/*
 * Mutable pair of int bounds; nothing keeps low at or below high.
 */
package net.melsalia.cardroom;

final class IntRange {
    int low;
    int high;
}
