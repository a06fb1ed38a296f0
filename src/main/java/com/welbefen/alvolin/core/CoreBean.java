/*
 * Holds one response for the points screen: two summary values shown in the activity's header and
 * the list of point records shown by CoreListAdapter. All values are kept as strings, and
 * CoreEntity is one record.
 */
package com.welbefen.alvolin.core;

import java.io.Serializable;
import java.util.List;

public class CoreBean implements Serializable {


    private String integralNow;

    private String integralnum;
    /**
     * Used directly as the displayed list on page 1 and appended to it on later pages.
     */
    private List<CoreEntity> detaillist;

    public String getIntegralNow() {
        return integralNow;
    }

    public void setIntegralNow(String integralNow) {
        this.integralNow = integralNow;
    }

    public String getIntegralnum() {
        return integralnum;
    }

    public void setIntegralnum(String integralnum) {
        this.integralnum = integralnum;
    }

    public List<CoreEntity> getDetaillist() {
        return detaillist;
    }

    public void setDetaillist(List<CoreEntity> detaillist) {
        this.detaillist = detaillist;
    }

    public static class CoreEntity implements Serializable{

        /**
         * Signed amount as text; the adapter treats any value containing "-" as a deduction.
         */
        private String integralnum;
        private String typename;
        private String integraltime;

        public String getIntegralnum() {
            return integralnum;
        }

        public void setIntegralnum(String integralnum) {
            this.integralnum = integralnum;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getIntegraltime() {
            return integraltime;
        }

        public void setIntegraltime(String integraltime) {
            this.integraltime = integraltime;
        }
    }
}
