/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.peldevo.pad.activity;

public interface ArticleMarker
{
}
