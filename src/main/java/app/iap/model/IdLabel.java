/*
 * Serializable code and label pair with getters only, filled by whatever sets its package-private
 * fields.
 */
package app.iap.model;

import java.io.Serializable;

public class IdLabel implements Serializable {
    int code;
    String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
