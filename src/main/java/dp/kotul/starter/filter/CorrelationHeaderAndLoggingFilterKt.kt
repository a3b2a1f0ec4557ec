package dp.kotul.starter.filter
