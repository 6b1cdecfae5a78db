// hl_renderer: placeholder until the EPUB scripts are written
