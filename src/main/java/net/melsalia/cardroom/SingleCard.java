package net.melsalia.cardroom;

/** One single card of a hand's breakdown in OwnerPlayer. */
public class SingleCard {
}
