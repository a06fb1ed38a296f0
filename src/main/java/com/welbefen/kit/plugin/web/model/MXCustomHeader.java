package com.welbefen.kit.plugin.web.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The customHeader JSON a page passes to the web container: four side buttons and the middle title.
 * A slot the JSON leaves out stays null.
 */
public class MXCustomHeader {

    private SideSlot left_1;
    private SideSlot left_2;
    private SideSlot right_1;
    private SideSlot right_2;
    private TitleSlot middle;

    public SideSlot getLeft_1() {
        return left_1;
    }

    public SideSlot getLeft_2() {
        return left_2;
    }

    public SideSlot getRight_1() {
        return right_1;
    }

    public SideSlot getRight_2() {
        return right_2;
    }

    public TitleSlot getMiddle() {
        return middle;
    }

    /**
     * A header button: "content" is a text, "mxIconResource://name" or "default"; "action" is
     * "custom", "native" or "both".
     */
    public static class SideSlot {
        @SerializedName("default")
        private boolean defaultX;
        private boolean hidden;
        private boolean disable;
        private String content;
        private String action;

        public boolean isDefaultX() {
            return defaultX;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isDisable() {
            return disable;
        }

        public String getContent() {
            return content;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * The middle of the header: one title (with an optional subtitle) or two or three tabs, of
     * which "active" is the selected index.
     */
    public static class TitleSlot {
        @SerializedName("default")
        private boolean defaultX;
        private List title;
        private boolean hidden;
        private String subtitle;
        private int active;
        private String action;

        public boolean isDefaultX() {
            return defaultX;
        }

        public List getTitle() {
            return title;
        }

        public boolean isHidden() {
            return hidden;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getActive() {
            return active;
        }

        public String getAction() {
            return action;
        }
    }
}
