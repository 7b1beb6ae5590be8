package com.renlelia.liantao.business.util

object WebViewUtils {
    /** Wraps rich text so that it fits the screen width (images included). */
    fun scale(html: String?): String {
        val text = html.orEmpty()
        if (text.contains("name=\"viewport\"")) return text
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
            "<style>img{max-width:100%;height:auto;}</style></head><body>$text</body></html>"
    }
}
