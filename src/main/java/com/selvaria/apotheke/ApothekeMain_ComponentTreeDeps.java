/*
 * Declares an empty final class with no fields or methods.
 */
package com.selvaria.apotheke;

public final class ApothekeMain_ComponentTreeDeps {

}
