package com.jalvanex.ithome.entities;

/**
 * Custom fonts of the font screen.
 */
public class CustomFontsEntity {

    /**
     * A font: display name, file name and folder, file size, and whether it is the system default.
     */
    public static class FontInfo {
        private String fontName;
        private String fileName;
        private String folderPath;
        private long fontSize;
        private boolean system;

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFolderPath() {
            return folderPath;
        }

        public void setFolderPath(String folderPath) {
            this.folderPath = folderPath;
        }

        public void setFontSize(long fontSize) {
            this.fontSize = fontSize;
        }

        public boolean isSystem() {
            return system;
        }

        public void setSystem(boolean system) {
            this.system = system;
        }
    }
}
