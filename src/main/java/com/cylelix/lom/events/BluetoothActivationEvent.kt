package com.cylelix.lom.events

/**
 * Posted when the user answered the system request to turn Bluetooth on.
 */
class BluetoothActivationEvent(val activated: Boolean)
