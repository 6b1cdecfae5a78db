// hl_renderengines: placeholder until the EPUB scripts are written
