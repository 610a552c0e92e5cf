package com.zalterio.www.gpsuser18_n.Utils;

import com.norrerix.tbituser.bean.Car;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;

public class CarStatusUtils {

    public static String getCarStats(Car car){
        StringBuffer sb = new StringBuffer();
        Position pos = car.getPosition();

        // 多个状态码以冒号分隔时，逐个转换为状态文字
        // The first field is not a status index, as on the map's tip, so it is skipped.
        String[] sArry = pos.getScode().split(":");

        if(sArry.length>1){
            for(int i = 1; i < sArry.length; i++){
                sb.append(Constant.CAR_STATUS[Integer.parseInt(sArry[i])]);
                sb.append(" ");
            }
        }else{
            sb.append(pos.getScode());
        }
        return sb.toString();
    }

    /**
     *包含0 返回true 不包含 返回false
     */
    public static boolean getScodeStatus(Car car){
        Position pos = car.getPosition();
        return pos.getScode().contains("0");
    }
}
