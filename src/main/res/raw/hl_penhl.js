// hl_penhl: placeholder until the EPUB scripts are written
