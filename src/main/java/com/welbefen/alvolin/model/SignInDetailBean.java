/*
 * Holds a sign-in summary as a three-level tree of plain values. The outer bean keeps per-user
 * strings and one page object. The page object keeps paging fields and a list of entries, and each
 * entry keeps four strings. Every level implements Serializable, so the whole tree can travel
 * through Java serialization, and no method does more than read or replace a field.
 */
package com.welbefen.alvolin.model;

import java.io.Serializable;
import java.util.List;

public class SignInDetailBean implements Serializable {

    private String userperiod;
    private String userscore;
    private String usersignsort;
    private String sumnum;
    /**
     * May be null until set, so callers walking down to the entry list must check both this field
     * and the list.
     */
    private SignpagelistBean signpagelist;

    public String getUserperiod() {
        return userperiod;
    }

    public void setUserperiod(String userperiod) {
        this.userperiod = userperiod;
    }

    public String getUserscore() {
        return userscore;
    }

    public void setUserscore(String userscore) {
        this.userscore = userscore;
    }

    public String getUsersignsort() {
        return usersignsort;
    }

    public void setUsersignsort(String usersignsort) {
        this.usersignsort = usersignsort;
    }

    public String getSumnum() {
        return sumnum;
    }

    public void setSumnum(String sumnum) {
        this.sumnum = sumnum;
    }

    public SignpagelistBean getSignpagelist() {
        return signpagelist;
    }

    public void setSignpagelist(SignpagelistBean signpagelist) {
        this.signpagelist = signpagelist;
    }

    public static class SignpagelistBean implements Serializable{

        /**
         * Kept as text while pageNow and total are ints, so comparing pages with pageNow needs
         * parsing first, for example "3" to 3.
         */
        private String pages;
        private int pageNow;
        private int total;
        /**
         * Declared as the List interface, so serializing the tree only succeeds if the list stored
         * here is itself a serializable implementation such as ArrayList.
         */
        private List<SignlistBean> signlist;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public int getPageNow() {
            return pageNow;
        }

        public void setPageNow(int pageNow) {
            this.pageNow = pageNow;
        }

        public List<SignlistBean> getSignlist() {
            return signlist;
        }

        public void setSignlist(List<SignlistBean> signlist) {
            this.signlist = signlist;
        }

        /**
         * One entry of the page's list; all four values are strings, stored with no parsing or
         * checking.
         */
        public static class SignlistBean implements Serializable {

            private String score;
            private String signsort;
            private String signtime;
            private String signinname;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getSignsort() {
                return signsort;
            }

            public void setSignsort(String signsort) {
                this.signsort = signsort;
            }

            public String getSigntime() {
                return signtime;
            }

            public void setSigntime(String signtime) {
                this.signtime = signtime;
            }

            public String getSigninname() {
                return signinname;
            }

            public void setSigninname(String signinname) {
                this.signinname = signinname;
            }
        }
    }
}
