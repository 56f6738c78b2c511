/*
 * Describes a reply whose data is one object holding three lists: type, sort and filter. Filter
 * nests a second level of name/value pairs.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.spot;

import java.util.List;

public class SpotFilterBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TypeBean> type;
        private List<SortBean> sort;
        /**
         * Any of the three lists is null when its key is missing.
         */
        private List<FilterBean> filter;

        public List<TypeBean> getType() {
            return type;
        }

        public List<SortBean> getSort() {
            return sort;
        }

        public List<FilterBean> getFilter() {
            return filter;
        }

        /**
         * Same shape as SpotLordBean.DataBean.TypeBean but a separate class, so instances cannot
         * pass between the two.
         */
        public static class TypeBean {

            private String name;
            private String typeid;

            public String getName() {
                return name;
            }

            public String getTypeid() {
                return typeid;
            }
        }

        public static class SortBean {

            private String name;
            private String sortid;

            public String getName() {
                return name;
            }

            public String getSortid() {
                return sortid;
            }
        }

        /**
         * A titled group whose datas list holds name/value pairs, so the JSON nests as
         * data.filter[i].datas[j].
         */
        public static class FilterBean {

            private String title;
            private List<DatasBean> datas;

            public String getTitle() {
                return title;
            }

            public List<DatasBean> getDatas() {
                return datas;
            }

            public static class DatasBean {

                private String name;
                /**
                 * Kept as a String whatever its JSON type, so a numeric value arrives as text.
                 */
                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
