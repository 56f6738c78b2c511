/*
 * Describes a reply whose data is one object, not a list. That object holds two arrays, main and
 * sub, and each array has its own entry type.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

import java.util.List;

public class EntryBean {

    /**
     * A single object here, so a JSON array under data makes Gson parsing fail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either list is null when its key is missing, so check each one before iterating.
         */
        private List<MainBean> main;
        private List<SubBean> sub;

        public List<MainBean> getMain() {
            return main;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * Holds five strings. param must be a JSON string or number, because an object or array
         * there makes parsing fail.
         */
        public static class MainBean {

            private String module;
            private String path;
            private String param;
            private String name;
            private String logo;

            public String getModule() {
                return module;
            }

            public String getPath() {
                return path;
            }

            public String getParam() {
                return param;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }

        /**
         * Shares name, logo, module and path with MainBean but has no param, and adds slogan,
         * border and color. The two are separate types, so code that handles both cannot treat
         * them as one.
         */
        public static class SubBean {

            private String name;
            private String slogan;
            private String border;
            private String color;
            private String logo;
            private String module;
            private String path;

            public String getName() {
                return name;
            }

            public String getSlogan() {
                return slogan;
            }

            public String getBorder() {
                return border;
            }

            public String getColor() {
                return color;
            }

            public String getLogo() {
                return logo;
            }

            public String getModule() {
                return module;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
