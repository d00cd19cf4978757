package com.ixnerex.whitelabel.widget.model

/**
 * The widget's content: entries by name, each with its title and images.
 */
data class DefaultWidgetDto(val widgetContent: Map<String, WidgetContent>?) {

    data class WidgetContent(val title: String?, val imageList: List<String>?)

    companion object {
        /**
         * The content the widget shows until the app has other content for it.
         */
        val model = DefaultWidgetDto(
            mapOf(
                "default" to WidgetContent(
                    title = "Plan your next trip",
                    imageList = listOf("https://static.travel-brand.example/widget/default.png")
                )
            )
        )
    }
}
