// hl_highlightmanager: placeholder until the EPUB scripts are written
