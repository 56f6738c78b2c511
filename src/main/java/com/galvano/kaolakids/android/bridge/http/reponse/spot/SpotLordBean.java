/*
 * Describes a reply whose data is one object holding three lists: age, type and city. Each list
 * holds name-plus-id string pairs.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.spot;

import java.util.List;

public class SpotLordBean {

    /**
     * A single object, so a JSON array under data makes parsing fail.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AgeBean> age;
        private List<TypeBean> type;
        private List<CityBean> city;

        public List<AgeBean> getAge() {
            return age;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public List<CityBean> getCity() {
            return city;
        }

        /**
         * ageid is kept as a String; a numeric JSON id arrives as text.
         */
        public static class AgeBean {

            private String name;
            private String ageid;

            public String getName() {
                return name;
            }

            public String getAgeid() {
                return ageid;
            }
        }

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

        /**
         * Has the same fields as common.CityBean.DataBean but is a separate class, so the two
         * cannot be used in each other's place.
         */
        public static class CityBean {

            private String name;
            private String cityid;

            public String getName() {
                return name;
            }

            public String getCityid() {
                return cityid;
            }
        }
    }
}
