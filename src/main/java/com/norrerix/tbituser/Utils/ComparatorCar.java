/*
 * Compares the String.valueOf form of each plate, so the order is by character code: "10" sorts
 * before "9".
 */
package com.norrerix.tbituser.Utils;

import com.norrerix.tbituser.bean.Car;

import java.util.Comparator;

/**
 * Orders cars by their plate.
 */
public class ComparatorCar implements Comparator<Car> {
    @Override
    public int compare(Car lhs, Car rhs) {
        return String.valueOf(lhs.getCarNO()).compareTo(String.valueOf(rhs.getCarNO()));
    }
}
