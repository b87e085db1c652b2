/*
 * Supplies legal documents as HTML, either from the local text store in ApothekeMain.myDB or from
 * the server through APIexchange, with all work on the IO dispatcher. The SYSTEM type skips both
 * and is rebuilt by SystemHtmlProvider on every call. readCache only reads stored entries, while
 * refresh sends the stored md5 to the server, saves any non-blank reply text and otherwise falls
 * back to the stored copy.
 */
package com.selvaria.apotheke.features.legal

import com.selvaria.apotheke.APIexchange
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegalDocsRepository(
    private val api: APIexchange,
    private val guard: ApiExchangeConnectionGuard,
    private val systemHtmlProvider: SystemHtmlProvider
) {

    data class DocContent(
        val documentName: String,
        val html: String,
        val md5: String? = null,
        val updatedAt: Long? = null,
        val fromCache: Boolean
    )

    /** Cache-only */
    suspend fun readCache(type: LegalDocType): DocContent? = withContext(Dispatchers.IO) {
        val name = type.documentName

        // SYSTEMは常に生成HTML
        if (type == LegalDocType.SYSTEM) {
            return@withContext DocContent(
                documentName = name,
                html = systemHtmlProvider.getSystemHtml(),
                fromCache = true
            )
        }

        val cached = ApothekeMain.myDB.getText(name) ?: return@withContext null
        val html = cached["text"] as? String ?: ""
        /**
         * The hash may sit under md5 or md5Hash; md5 wins when both are strings.
         */
        val md5 = (cached["md5"] as? String) ?: (cached["md5Hash"] as? String)
        val updatedAt = (cached["updatedAt"] as? Number)?.toLong()
        /**
         * Missing or blank stored text counts as no cache, so the caller gets null rather than an
         * empty document.
         */
        if (html.isBlank()) return@withContext null

        DocContent(
            documentName = name,
            html = html,
            md5 = md5,
            updatedAt = updatedAt,
            fromCache = true
        )
    }

    /** md5差分チェック＆更新 */
    suspend fun refresh(type: LegalDocType): DocContent = withContext(Dispatchers.IO) {
        val name = type.documentName

        // SYSTEMは“生成”なので常に最新
        if (type == LegalDocType.SYSTEM) {
            return@withContext DocContent(
                documentName = name,
                html = systemHtmlProvider.getSystemHtml(),
                fromCache = false
            )
        }

        // 現在のmd5
        val cur = ApothekeMain.myDB.getText(name)
        val curMd5 = (cur?.get("md5") as? String) ?: (cur?.get("md5Hash") as? String) ?: ""

        guard.ensureConnected()
        val res = api.getText(name, curMd5)

        // A missing reply or blank text takes the fallback branch below, the same as an unchanged
        // document.
        val remoteHtml = (res?.get("text") as? String)?.takeIf { it.isNotBlank() }
        return@withContext if (remoteHtml != null) {
            // 更新成功 → 保存（md5/updatedAt/type含む）
            val save = HashMap<String, Any?>(res)
            // The whole reply is copied and tagged with the document name and a timestamp before
            // saving.
            save["type"] = name
            save["updatedAt"] = now()
            ApothekeMain.myDB.setText(save)

            val md5 = (res["md5"] as? String) ?: (res["md5Hash"] as? String)
            // updatedAt comes from a second now() call, so it can be a few milliseconds later than
            // the saved value.
            DocContent(
                documentName = name,
                html = remoteHtml,
                md5 = md5,
                updatedAt = now(),
                fromCache = false
            )
        } else {
            // 失敗/未変化 → cacheの内容を返す（無ければ空）
            val html = (cur?.get("text") as? String) ?: ""
            // fromCache stays false even though this is the stored copy, and html is empty when
            // nothing was stored.
            DocContent(
                documentName = name,
                html = html,
                md5 = (cur?.get("md5") as? String) ?: (cur?.get("md5Hash") as? String),
                updatedAt = (cur?.get("updatedAt") as? Number)?.toLong(),
                fromCache = false
            )
        }
    }

    private fun now(): Long = System.currentTimeMillis()
}
