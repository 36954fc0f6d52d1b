package app.customaction.list;

/**
 * Declares nothing. ActionRemoveAdapter implements it, and ItemTouchCallback keeps one.
 */
public interface ItemTouchHost {
}
