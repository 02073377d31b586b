/*
 * Static helpers for plane geometry around a centre point: quadrant lookup, quadrant-based angles,
 * radian-to-degree conversion, distance, and a pair of points mirrored through a centre. None of
 * them keep any state.
 */
package com.sollario.mall.base.widget.badgeview;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {

    /**
     * 象限的加成角度
     */
    public static double quadrantAngle(double angle, int quadrant){
        // A negative angle, such as the atan of a negative slope, is moved up by π/2 before the
        // quadrant offset is added. For example, -0.3 in quadrant 2 gives 1.271 + 1.571 ≈ 2.84.
        if (angle < 0) {
            angle += Math.PI / 2;
        }
        return angle + (quadrant - 1) * (Math.PI/2);
    }

    public static double toDegrees(double radian){
        return (radian/(Math.PI*2))*360;
    }

    /**
     * 象限判断
     */
    public static int quadrantOf(PointF point, PointF center){
        // Quadrants are numbered for screen coordinates, where y grows downward: upper-right is 1,
        // upper-left 2, lower-left 3 and lower-right 4. A point lying on either axis through the
        // centre gets -1.
        if (point.x > center.x){
            if (point.y > center.y) {
                return 4;
            }else if (point.y < center.y){
                return 1;
            }
        }else if (point.x < center.x){
            if (point.y > center.y) {
                return 3;
            }else if (point.y < center.y){
                return 2;
            }
        }
        return -1;
    }

    /**
     * 两点距离
     */
    public static float distance(PointF p1, PointF p2){
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2)+Math.pow(p1.y - p2.y, 2));
    }

    /**
     * 坐标对称点
     */
    public static void addSymmetricPoints(PointF center, float distance, Double k, List<PointF> container){
        // k is a slope, so atan(k) gives the direction of the offset; a null k means a horizontal
        // offset. Two points are added, the same distance from center on opposite sides.
        float dX;
        float dY;
        if (k != null) {
            float atan = (float) Math.atan(k);
            dX = (float) (distance * Math.cos(atan));
            dY = (float) (distance * Math.sin(atan));
        }else{
            dX = distance;
            dY = 0;
        }
        container.add(new PointF(center.x + dX, center.y + dY));
        container.add(new PointF(center.x - dX, center.y - dY));
    }
}
