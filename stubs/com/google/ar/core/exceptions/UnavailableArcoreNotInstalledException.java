// Stand-in for ARCore: UnavailableArcoreNotInstalledException.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends Exception {
}
