package com.baidu.mapsdkplatform.comjni.tools;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native engine's projection tool. Projects the point "pt" ([x, y], Mercator)
 * onto the nearest segment of the "steps" paths (each a flat array x0, y0, x1, y1, ...), and
 * answers {"index": segment index counted over all steps, "outX", "outY": the projected point},
 * or null when no segment lies within "max_dist" metres or the request cannot be read.
 */
public class JNITools {

    public static String getProjectionPt(String params) {
        try {
            JSONObject request = new JSONObject(params);
            JSONArray pt = request.getJSONArray("pt");
            Point p = new Point(pt.getDouble(0), pt.getDouble(1));
            double best = request.getDouble("max_dist");
            JSONArray steps = request.getJSONArray("steps");
            JSONObject answer = null;
            int segment = 0;
            for (int s = 0; s < steps.length(); s++) {
                JSONArray path = steps.getJSONObject(s).getJSONArray("path");
                for (int i = 0; i + 3 < path.length(); i += 2, segment++) {
                    Point a = new Point(path.getDouble(i), path.getDouble(i + 1));
                    Point b = new Point(path.getDouble(i + 2), path.getDouble(i + 3));
                    Point q = project(p, a, b);
                    double distance = DistanceTool.getDistance(p, q);
                    // The earlier segment keeps a tie, so a point on a station counts as arriving.
                    if (distance <= best && (answer == null || distance < best)) {
                        best = distance;
                        answer = new JSONObject().put("index", segment).put("outX", q.x).put("outY", q.y);
                    }
                }
            }
            return answer == null ? null : answer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // The point of segment ab nearest to p.
    private static Point project(Point p, Point a, Point b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / length2;
        t = Math.max(0, Math.min(1, t));
        return new Point(a.x + t * dx, a.y + t * dy);
    }
}
