// hl_memo: placeholder until the EPUB scripts are written
