// hl_main: placeholder until the EPUB scripts are written
