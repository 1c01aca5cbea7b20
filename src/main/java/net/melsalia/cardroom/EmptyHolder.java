/*
 * Declares a final class with no fields or methods.
 */
package net.melsalia.cardroom;

final class EmptyHolder {
}
