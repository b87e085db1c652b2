/*
 * Single-method source of HTML text, handed to LegalDocsRepository through its factory.
 */
package com.selvaria.apotheke.features.legal;

public interface SystemHtmlProvider {
    String getSystemHtml();
}
