package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * The tool page of the Find tab: tool categories, the banner sliders and whether the banner and the
 * "recently used" row are shown.
 */
public class ToolsGlobalEntity {
    private boolean showHistory;
    private boolean showSliders;
    private List<SlidersBean> sliders;
    private List<ListBean> list;

    public boolean isShowHistory() {
        return showHistory;
    }

    public boolean isShowSliders() {
        return showSliders;
    }

    public List<SlidersBean> getSliders() {
        return sliders;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A tool category.
     */
    public static class ListBean {
        private String catname;
        private List<ToolsBean> tools;

        public String getCatname() {
            return catname;
        }

        public void setCatname(String catname) {
            this.catname = catname;
        }

        public List<ToolsBean> getTools() {
            return tools;
        }

        public void setTools(List<ToolsBean> tools) {
            this.tools = tools;
        }

        /**
         * A tool; minVer is the lowest app version that supports it.
         */
        public static class ToolsBean {
            private int id;
            private String name;
            private String image;
            private String url;
            private float minVer;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public float getMinVer() {
                return minVer;
            }
        }
    }

    /**
     * A banner of the tool page.
     */
    public static class SlidersBean {
        private String name;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
