/*
 * ListEntity holds one supported city's code, name and numeric id, and is Serializable. Only the
 * name has a getter; the other fields are read directly.
 */
package com.lormevio.data;

import java.io.Serializable;

/** The cities the server supports. */
public class SupportCity {
    public static class ListEntity implements Serializable {
        public String ccitycode;
        public String ccityname;
        public int icityid;

        public ListEntity(String ccitycode, String ccityname, int icityid) {
            this.ccitycode = ccitycode;
            this.ccityname = ccityname;
            this.icityid = icityid;
        }

        public String getCcityname() {
            return ccityname;
        }
    }
}
