/*
 * Matches view paths built by ViewPathUtils against configured paths node by node, so one
 * configured wildcard index can cover every row of a list.
 */
package com.dorleno.track.utils;

import android.view.View;

/**
 * 控件路径：路径由 ViewPathUtils.getViewPath 生成，如 "LinearLayout[0]/RelativeLayout[2]/"
 */
public class PathUtil {

    public static String getViewPath(View view) {
        return ViewPathUtils.getViewPath(view);
    }

    /**
     * 配置的路径与控件路径逐段比较，类名相同且下标相同；配置里的下标写 * 表示任意下标(如列表的item)。
     * 例："RecyclerView[0]/LinearLayout[*]/" 匹配 "RecyclerView[0]/LinearLayout[5]/"
     */
    public static boolean match(String viewPath, String configPath) {
        if (viewPath == null || configPath == null) {
            return false;
        }
        // split drops trailing empty pieces, so "A[0]/B[1]/" and "A[0]/B[1]" both give two nodes
        // and pass the length check.
        String[] viewNodes = viewPath.split("/");
        String[] configNodes = configPath.split("/");
        if (viewNodes.length != configNodes.length) {
            return false;
        }
        for (int i = 0; i < viewNodes.length; i++) {
            String viewNode = viewNodes[i];
            String configNode = configNodes[i];
            if (viewNode.equals(configNode)) {
                continue;
            }
            // Each node is cut at its last bracket. For "TextView[3]" against "TextView[*]", both
            // prefixes are "TextView" and the config suffix is "[*]", so the nodes match. A "[*]"
            // on the view side is a wildcard only when the config node is identical.
            int viewIndex = viewNode.lastIndexOf("[");
            int configIndex = configNode.lastIndexOf("[");
            if (viewIndex == -1 || configIndex == -1) {
                return false;
            }
            if (!viewNode.substring(0, viewIndex).equals(configNode.substring(0, configIndex))) {
                return false;
            }
            if (!configNode.substring(configIndex).equals("[*]")) {
                return false;
            }
        }
        return true;
    }
}
