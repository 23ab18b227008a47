// Stand-in for the Calligraphy fork (uk.co.chrisjenx.calligraphy.CalligraphyConfig): the fork is not served.
// Folder types: 1 = path in assets, 2 = file-system path, 3 = system font ("defaultSystemFont" = the default face).
package uk.co.chrisjenx.calligraphy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalligraphyConfig {
    public static final int FOLDER_ASSETS = 1;
    public static final int FOLDER_SYSTEM = 3;

    private final int folderType;
    private final String fontPath;
    private final int attrId;
    private final FontMapper fontMapper;
    private final List<Class<?>> customViewTypefaceSupport;
    /**
     * Custom styles are stored here, but nothing in this stub reads them, whereas Calligraphy uses
     * them to look up a style attribute for each view class when searching for the font.
     */
    private final Map<Class<?>, Integer> customStyles;

    private CalligraphyConfig(Builder builder) {
        this.folderType = builder.folderType;
        this.fontPath = builder.fontPath;
        this.attrId = builder.attrId;
        this.fontMapper = builder.fontMapper;
        this.customViewTypefaceSupport = Collections.unmodifiableList(new ArrayList<>(builder.customViewTypefaceSupport));
        this.customStyles = Collections.unmodifiableMap(new HashMap<>(builder.customStyles));
    }

    public int getFolderType() {
        return folderType;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getAttrId() {
        return attrId;
    }

    public FontMapper getFontMapper() {
        return fontMapper;
    }

    public boolean isCustomViewTypefaceSupport(Class<?> clazz) {
        for (Class<?> c : customViewTypefaceSupport) {
            if (c.isAssignableFrom(clazz)) return true;
        }
        return false;
    }

    public static class Builder {
        private int folderType = FOLDER_ASSETS;
        private String fontPath;
        private int attrId;
        private FontMapper fontMapper;
        private final List<Class<?>> customViewTypefaceSupport = new ArrayList<>();
        private final Map<Class<?>, Integer> customStyles = new HashMap<>();

        public Builder setFolderType(int folderType) {
            this.folderType = folderType;
            return this;
        }

        public Builder setDefaultFontPath(String defaultFontAssetPath) {
            this.fontPath = defaultFontAssetPath;
            return this;
        }

        public Builder setFontAttrId(int fontAssetAttrId) {
            this.attrId = fontAssetAttrId;
            return this;
        }

        public Builder setFontMapper(FontMapper fontMapper) {
            this.fontMapper = fontMapper;
            return this;
        }

        public Builder addCustomViewWithSetTypeface(Class<?> clazz) {
            customViewTypefaceSupport.add(clazz);
            return this;
        }

        public Builder addCustomStyle(Class<?> styleClass, int styleResourceAttribute) {
            customStyles.put(styleClass, styleResourceAttribute);
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
