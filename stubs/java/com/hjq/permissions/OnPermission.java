// Stand-in for XXPermissions' OnPermission: the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called when some were granted; isAll when every requested one was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called when some were denied; quick when one of them is denied for good (no dialog any more). */
    void noPermission(List<String> denied, boolean quick);
}
