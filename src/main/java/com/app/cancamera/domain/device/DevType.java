package com.app.cancamera.domain.device;

/**
 * The kind of a device, held by Device. Nothing is read from it yet.
 */
public class DevType {
}
