package com.cylelix.lom.sequences.sushi.game;

/**
 * A sushi of the game, to be sorted onto the plate of its answer.
 */
public class SortableElement {

    private final ItemModel itemModel;

    public SortableElement(ItemModel itemModel) {
        this.itemModel = itemModel;
    }

    public ItemModel getItemModel() {
        return itemModel;
    }

    /**
     * The question behind a sushi: its card (elementID) and the right plate.
     */
    public static class ItemModel {
        private final String elementID;
        private final String answer;

        public ItemModel(String elementID, String answer) {
            this.elementID = elementID;
            this.answer = answer;
        }

        public String getElementID() {
            return elementID;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
