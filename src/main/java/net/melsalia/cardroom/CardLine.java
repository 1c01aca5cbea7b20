package net.melsalia.cardroom;

/** One run of cards of a hand's breakdown in OwnerPlayer. */
public class CardLine {
}
