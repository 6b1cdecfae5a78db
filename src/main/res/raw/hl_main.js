// hl_main: page-side state of the highlight code. Only the layout parameters the reader sends are written yet.
var HlJavaInterface = {
    layout: null,
    SetLayoutParams: function (layoutType, columnCount, columnGap, viewportWidth, viewportHeight, fontSize, lineSpace, publisherStyle, tablet) {
        HlJavaInterface.layout = { layoutType: layoutType, columnCount: columnCount, columnGap: columnGap,
            viewportWidth: viewportWidth, viewportHeight: viewportHeight, fontSize: fontSize, lineSpace: lineSpace,
            publisherStyle: publisherStyle, tablet: tablet };
    }
};
