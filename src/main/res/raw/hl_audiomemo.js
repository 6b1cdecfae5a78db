// hl_audiomemo: placeholder until the EPUB scripts are written
