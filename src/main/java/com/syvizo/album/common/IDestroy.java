/*
 * Declares no methods; implementing it only marks a type.
 */
package com.syvizo.album.common;

public interface IDestroy {

}
