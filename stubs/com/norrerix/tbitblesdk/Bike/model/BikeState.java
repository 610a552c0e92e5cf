// Plain stand-in for the tracker BLE SDK's device state (no device here, so it carries nothing).
package com.norrerix.tbitblesdk.Bike.model;

public class BikeState {
}
