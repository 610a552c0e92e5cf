/*
 * Removes spike points from a track. For each run of three consecutive positions, it measures the
 * angle at the middle point and drops that point when the turn is sharper than the threshold.
 * getAngle supplies the angle using the law of cosines on the two vectors leaving the middle
 * point, treating latitude and longitude as plane coordinates. A null input or one with fewer than
 * three points is returned unchanged.
 */
package com.norrerix.tbituser.Utils;

import com.norrerix.tbituser.bean.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileterAngleUtils {

	/*
	 * 角度计算法轨迹平滑处理（去飞点）
	 */

	public static Position[] filterAngle(Position[] pas) {
		// 定义一个角度安全值，小于该角度，即视为飞点：这里取的30度
		if (pas != null && pas.length >= 3) {			
			List<Position> pList = Arrays.asList(pas);
			ArrayList<Position> pc = new ArrayList<Position>(pList);
			// Triples always come from the input array, not from the shrinking copy, so a removal
			// does not shift the neighbours used by later triples.
			for (int i = 0; i < pas.length - 2; i++) {
				Position p_A = pas[i];
				Position p_B = pas[i+1];
				Position p_C = pas[i+2];
				Position pStart = new Position(p_A.getLat()-p_B.getLat(),p_A.getLng()-p_B.getLng());
				Position pEnd = new Position(p_C.getLat()-p_B.getLat(), p_C.getLng()-p_B.getLng());
				// Example: A=(0,0), B=(1,0) and C=(0,0.1) give the vectors (-1,0) and (-1,0.1).
				// The angle is about 0.0997 rad, which is below the threshold, so B is dropped.
				double angle = getAngle(pStart, pEnd);
				// 如果当前两点线段形成的夹角小于安全角度，则删除中间的那个点
				if (angle < 0.5236) {
					// 如果最终点包含B点，则把B点删除
					if (pc.contains(p_B)) {
						pc.remove(p_B);
					}
				}

			}
			// 重新生成一个数组返回
			if (pc.size() > 1) {
				// A result with one or no points is discarded, and the original array is returned.
				pas = pc.toArray(new Position[pc.size()]);
			}
		}
		return pas;
	}

	/**
	 * 获取两个线段相交的角度 角度区间：[0,π]
	 * 
	 * @param pStart
	 *            第一个线段的向量（以中间点为原点）
	 * @param pEnd
	 *            第二个线段的向量（以中间点为原点）
	 */
	private static double getAngle(Position pStart, Position pEnd) {
		double squareEnd = pEnd.getLat()*pEnd.getLat()+pEnd.getLng()*pEnd.getLng();
		double squareStart = pStart.getLat()*pStart.getLat()+pStart.getLng()*pStart.getLng();
		double squareDiff = (pStart.getLat()-pEnd.getLat())*(pStart.getLat()-pEnd.getLat())+(pStart.getLng()-pEnd.getLng())*(pStart.getLng()-pEnd.getLng());
		double lenEnd = Math.sqrt(squareEnd);
		double legStart = Math.sqrt(squareStart);
		double angle;
		if (lenEnd != 0 && legStart != 0) {
			// Law of cosines: cos = (|BA|² + |BC|² − |AC|²) / (2·|BA|·|BC|).
			double cos = (squareEnd+squareStart-squareDiff)/(2*lenEnd*legStart);
			// Rounding can push cos just outside [-1,1], where Math.acos would return NaN.
			// Clamping maps those cases to 0 or π.
			if (cos > 1) {
				angle = 0;
			} else if (cos < -1) {
				angle = Math.PI;
			} else {
				angle = Math.acos((squareEnd+squareStart-squareDiff)/(2*lenEnd*legStart));
			}
		} else {
			// A zero-length vector, such as when two consecutive points coincide, yields π, the
			// widest angle, so the middle point is kept.
			angle = Math.PI;
		}
		return angle;
	}

}
