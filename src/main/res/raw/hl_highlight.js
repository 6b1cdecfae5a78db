// hl_highlight: placeholder until the EPUB scripts are written
