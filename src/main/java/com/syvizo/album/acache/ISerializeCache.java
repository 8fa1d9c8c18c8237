/*
 * Declares an empty marker interface with no members to implement.
 */
package com.syvizo.album.acache;

public interface ISerializeCache {

}
