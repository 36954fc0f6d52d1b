package app.customaction.list;

/**
 * ActionRemoveAdapter implements it, and ItemTouchCallback keeps one and reports each drag move to it.
 */
public interface ItemTouchHost {
    void onItemMoved(int fromPosition, int toPosition);
}
